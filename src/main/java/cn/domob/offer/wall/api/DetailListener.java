/*
 * Callback contract for a detail request, delivering a ConfigResponse or ErrorResponse.
 */
package cn.domob.offer.wall.api;

interface DetailListener {
    public void onDetail(ConfigResponse response);

    public void onError(ErrorResponse err);
}
