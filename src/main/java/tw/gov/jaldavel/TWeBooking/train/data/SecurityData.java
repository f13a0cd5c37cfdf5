/*
 * Holds three string values under the names AC, VC and KY, with plain getters and setters.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

public class SecurityData {
    /**
     * Fields start as "" so getters return empty strings, not null, before any setter runs.
     */
    private String mAC = "";
    private String mVC = "";
    private String mKY = "";

    public String getAC() {
        return mAC;
    }

    public void setAC(String ac) {
        this.mAC = ac;
    }

    public String getVC() {
        return mVC;
    }

    public void setVC(String vc) {
        this.mVC = vc;
    }

    public String getKY() {
        return mKY;
    }

    public void setKY(String ky) {
        this.mKY = ky;
    }
}
