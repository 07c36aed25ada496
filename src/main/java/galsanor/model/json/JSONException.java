package galsanor.model.json;

public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }
}
