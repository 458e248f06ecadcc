/*
 * Gson-mapped settings for one ad slot, read from the JSON keys time, weight, isActive and id;
 * AppConfig holds one of these for each ad placement.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AdConfig {
    @SerializedName("time")
    int time;

    @SerializedName("weight")
    String weight;

    /**
     * Held as a String, so Gson turns a JSON true or "true" into the same text.
     */
    @SerializedName("isActive")
    private String active;

    @SerializedName("id")
    private String id;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getActive ()
    {
        return active;
    }

    public void setActive (String active)
    {
        this.active = active;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Only the active flag and the id are printed; time and weight are left out.
        return "ClassPojo [isActive = "+active+", id = "+id+"]";
    }
}
