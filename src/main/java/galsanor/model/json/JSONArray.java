package galsanor.model.json;

/** The program's JSON array, handing on to org.json. */
public class JSONArray {

    private final org.json.JSONArray array;

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    /** get */
    public Object a(int index) {
        return array.get(index);
    }

    /** getJSONObject */
    public JSONObject b(int index) {
        return new JSONObject(array.getJSONObject(index));
    }
}
