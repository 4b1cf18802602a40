/*
 * Plain mutable holder for one image: a local ID, a server ID, a path, a locale and a rotation
 * string, each with a getter and setter. The IDs default to 0 and the locale to "en"; ImageAdapter
 * and MainActivity read the local ID, the server ID and the path.
 */
package cp100.photo20;

public class ObjectImage  {
	private int ObjectImageID = 0;
	private int ObjectImageServerID = 0;
	private String ObjecImagePath = "";	
	private String ObjecImageLocale = "en";
	private String ObjecImageRotation = "uzkie";
	
	public  ObjectImage(){
	}
	
	public int get_ID() {
		return ObjectImageID;
	}

	public void set_ID(int ID) {
		this.ObjectImageID = ID;
	}

	public int get_ImageServerID() {
		return ObjectImageServerID;
	}

	public void set_ImageServerID(int value) {
		this.ObjectImageServerID = value;
	}

	public String getObjecImagePath() {
		return ObjecImagePath;
	}

	public void setObjecImagePath(String objecImagePath) {
		ObjecImagePath = objecImagePath;
	}

	public String getObjecImageLocale() {
		return ObjecImageLocale;
	}

	public void setObjecImageLocale(String objecImageLocale) {
		ObjecImageLocale = objecImageLocale;
	}

	public String getObjecImageRotation() {
		return ObjecImageRotation;
	}

	public void setObjecImageRotation(String objecImageRotation) {
		ObjecImageRotation = objecImageRotation;
	}



}
