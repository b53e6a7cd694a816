/*
 * A mutable bean with no logic. The int fields start at 0 and the string and array fields start as
 * null until SQLManager sets them.
 */
package app.core;

/**
 * One open-screen or banner ad as SQLManager reads it from the ad tables. The display number is
 * the display limit, source is 0 for an own ad or fallback and 1 for an outside network, and the
 * carousel interval is in seconds.
 */
public class TaskConfig {
    /**
     * The ad's own id.
     */
    private int adId;
    private int displayNumber;
    private int source;
    /**
     * An int stored as given; nothing here uses it to order ads.
     */
    private int sort;
    /**
     * The array setters keep the caller's array itself, not a copy, so later changes to that array
     * show through the getters.
     */
    private int[] adIds;
    /**
     * A String array, set and returned as a whole.
     */
    private String[] iconPaths;
    private String[] deskLinks;
    private int carouselInterval;
    private int adType;
    /**
     * Kept as a string, not a number.
     */
    private String adNumber;
    /**
     * An int stored as given; no unit is fixed here.
     */
    private int skipTime;
    /**
     * An int, separate from carouselInterval.
     */
    private int carousel;
    /**
     * A single path, held apart from the iconPaths array.
     */
    private String iconPath;
    private int skipCount;
    /**
     * The ad's link, as a string.
     */
    private String appLink;
    /**
     * Kept as a string, not parsed.
     */
    private String refreshTime;
    private int refreshCount;

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setAdIds(int[] adIds) {
        this.adIds = adIds;
    }

    public int[] getAdIds() {
        return adIds;
    }

    public void setIconPaths(String[] iconPaths) {
        this.iconPaths = iconPaths;
    }

    public String[] getIconPaths() {
        return iconPaths;
    }

    public void setDeskLinks(String[] deskLinks) {
        this.deskLinks = deskLinks;
    }

    public String[] getDeskLinks() {
        return deskLinks;
    }

    public void setCarouselInterval(int carouselInterval) {
        this.carouselInterval = carouselInterval;
    }

    public int getCarouselInterval() {
        return carouselInterval;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdNumber() {
        return adNumber;
    }

    public void setAdNumber(String adNumber) {
        this.adNumber = adNumber;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public int getCarousel() {
        return carousel;
    }

    public void setCarousel(int carousel) {
        this.carousel = carousel;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }
}
