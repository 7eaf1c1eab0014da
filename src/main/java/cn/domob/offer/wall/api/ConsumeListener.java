/*
 * Contract for consume requests: one method signals failure and one carries the parsed response.
 */
package cn.domob.offer.wall.api;

interface ConsumeListener {
    public void onConsumeFailed();

    public void onConsumeSuccess(ConsumeResponse consume);
}
