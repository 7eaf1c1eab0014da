/*
 * Receives either a failure signal or a parsed PointsCheckResponse for a points check.
 */
package cn.domob.offer.wall.api;

interface PointsListener {
    public void onPointsFailed();

    public void onPointsSuccess(PointsCheckResponse ponits);
}
