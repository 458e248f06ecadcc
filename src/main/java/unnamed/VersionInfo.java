/*
 * Gson-mapped holder for a float read from JSON key "version", defaulting to 0.1.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

	@SerializedName("version")
    float version=0.1f;
	Boolean flag;
	public float getVersion() {
		return version;
	}
	public void setVersion(float version) {
		this.version = version;
	}

}
