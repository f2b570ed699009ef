/*
 * A plain holder that Gson fills by reflection on the private fields; the record-style getters
 * read the fields back. Fields missing from the JSON stay 0 or null.
 */
package app.model;

/**
 * One ad slot of the ad config list ("intel"), parsed by Gson; the JSON keys are the field names.
 */
public class AdBean {
    private int adPosition;
    private String adsId;
    private int isShow;
    /**
     * The two caps are raw counts from the config, and the getters apply no defaults to them.
     */
    private int maxClickNum;
    private int maxShowNum;
    private int adsType;
    private int nativeButton;
    private String adsPlatform;
    private String appId;
    private String adsName;

    public int adPosition() { return adPosition; }

    public String adsId() { return adsId; }

    public int isShow() { return isShow; }

    public int maxClickNum() { return maxClickNum; }

    public int maxShowNum() { return maxShowNum; }

    public int adsType() { return adsType; }

    public int nativeButton() { return nativeButton; }

    public String adsPlatform() { return adsPlatform; }

    public String appId() { return appId; }

    public String adsName() { return adsName; }
}
