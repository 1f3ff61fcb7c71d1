package com.zenlelix.suedtirolFM.classes;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zenlelix.suedtirolFM.exceptions.InvalidStatusException;

import java.lang.reflect.Type;

/**
 * Answer of the web service: a status and a message whose form depends on the request.
 */
public class WebserviceResponse<T> {
    public static final String STATUS_SUCCESS = "success";

    private String status;
    private JsonElement message;

    /**
     * The message read as the given type, when the status is the success value.
     */
    public T getMessageAsObject(Type type) throws InvalidStatusException {
        if (!STATUS_SUCCESS.equals(status)) {
            throw new InvalidStatusException();
        }
        return new Gson().fromJson(message, type);
    }
}
