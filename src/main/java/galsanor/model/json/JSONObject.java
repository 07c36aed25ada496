package galsanor.model.json;

/** The program's JSON object, handing on to org.json. */
public class JSONObject {

    private final org.json.JSONObject object;

    public JSONObject(String source) {
        this(new org.json.JSONObject(source));
    }

    JSONObject(org.json.JSONObject object) {
        this.object = object;
    }

    /** getJSONArray */
    public JSONArray a(String key) {
        return new JSONArray(object.getJSONArray(key));
    }

    /** getString */
    public String b(String key) {
        return object.getString(key);
    }
}
