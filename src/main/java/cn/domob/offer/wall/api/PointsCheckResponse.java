/*
 * Holds the result of a points check parsed from decoded reply JSON: the point and consumed values
 * inside the point_changed object, and the top-level orid. fromJson builds an instance and
 * discards it when parse reports failure.
 */
package cn.domob.offer.wall.api;

import org.json.JSONObject;
import org.json.JSONTokener;

class PointsCheckResponse {
    private String point;

    private String consumed;

    private String orid;

    // Returns null when the response cannot be parsed.
    protected static PointsCheckResponse fromJson(String result) {
        PointsCheckResponse response = new PointsCheckResponse();
        boolean success = response.parse(result);
        if (!success) {
            response = null;
        }

        return response;
    }

    private boolean parse(String result) {
        boolean success = true;
        try {
            JSONTokener tk = new JSONTokener(result);
            JSONObject obj = new JSONObject(tk);
            // A missing point_changed object throws, so the whole parse fails. Missing point or
            // consumed values inside it just leave those fields null.
            JSONObject pointChanged = obj.getJSONObject("point_changed");
            consumed = pointChanged.optString("consumed", null);
            point = pointChanged.optString("point", null);

            // A missing orid is replaced by a fixed placeholder rather than null, so getOrid never
            // returns null after a successful parse.
            orid = obj.optString("orid", "erroknow");
        } catch (Exception e) {
            // Any exception during parsing marks the result as failed, and fromJson then returns
            // null.
            success = false;
        }

        return success;
    }

    public final String getPoint() {
        return point;
    }

    public final String getConsumed() {
        return consumed;
    }

    public final String getOrid() {
        return orid;
    }

    @Override
    public String toString() {
        return "DomobOfferWallPointsCheckResponse [point=" + point
                + ", consumed=" + consumed + ", orid=" + orid + "]";
    }

}
