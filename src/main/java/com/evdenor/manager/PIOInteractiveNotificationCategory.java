/*
 * Pairs a category name with its buttons and converts it to and from one JSON form, {"category":
 * name, "buttons": [{"id": ...}, ...]}, so categories can be kept as text. toJsonString writes
 * that form and getObject reads it back, keeping the button order.
 */
package com.evdenor.manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A named set of notification action buttons, stored as JSON. */
public class PIOInteractiveNotificationCategory {
    private final String mCategory;
    private final List<PIOInteractiveNotificationButton> mButtons;

    public PIOInteractiveNotificationCategory(String category, List<PIOInteractiveNotificationButton> buttons) {
        mCategory = category;
        // The list is kept as passed, not copied, so later changes to it show in the getter and in
        // toJsonString.
        mButtons = buttons;
    }

    public String getCategory() {
        return mCategory;
    }

    public List<PIOInteractiveNotificationButton> getInteractiveNotificationButtons() {
        return mButtons;
    }

    public String toJsonString() {
        try {
            JSONArray buttons = new JSONArray();
            for (PIOInteractiveNotificationButton button : mButtons) {
                // org.json drops a key whose value is null, so a null button id or category name
                // is left out, and getObject then returns null for that text.
                buttons.put(new JSONObject().put("id", button.getId()));
            }
            return new JSONObject().put("category", mCategory).put("buttons", buttons).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Parses toJsonString's form; null for text that is not such a category. */
    public static PIOInteractiveNotificationCategory getObject(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing buttons array, a missing category or any button lacking an id fails the
            // whole parse.
            JSONArray array = object.getJSONArray("buttons");
            List<PIOInteractiveNotificationButton> buttons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject button = array.getJSONObject(i);
                buttons.add(new PIOInteractiveNotificationButton(button.getString("id")));
            }
            return new PIOInteractiveNotificationCategory(object.getString("category"), buttons);
        } catch (JSONException e) {
            return null;
        }
    }
}
