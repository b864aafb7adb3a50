/*
 * Plain holder pairing a text string with a long timestamp.
 */
package cn.com.evteria.zft.card;

public class CardRecord {
    public String text;

    public long timestamp;
}
