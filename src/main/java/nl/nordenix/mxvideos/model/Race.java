package nl.nordenix.mxvideos.model;

/**
 * A race as stored in the database under races/type/championship/year, with the links of its motos.
 */
public class Race {
    public String title;
    public String race1;
    public String race2;
    public String race3;
    public String winner;

    private String mYear;
    private int mIconRes;

    /**
     * Firebase maps a node to this class through the public no-argument constructor and the public
     * fields.
     */
    public Race() {
        // Needed to read a race from the database
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        mIconRes = iconRes;
    }

    /**
     * The search box of the races list filters on this text.
     */
    @Override
    public String toString() {
        // Null for a race read without a title.
        return title;
    }
}
