/*
 * Converts temporary contacts between model and entity form by copying the contact key and the
 * start and end times. Null in gives null out. Times pass through unchanged, and nothing here
 * checks that the start precedes the end.
 */
package com.ixvonia.simbox.dbflow.models.mapper;

import com.ixvonia.simbox.dbflow.entity.TemporaryContact;
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel;

public class TemporaryContactModelMapper {

    public TemporaryContact transform(TemporaryContactModel model) {
        TemporaryContact in = null;
        if(model != null)
        {
            in = new TemporaryContact();
            in.setContactKey(model.getContactKey());
            in.setEndTime(model.getEndTime());
            in.setStartTime(model.getStartTime());
        }

        return in;
    }

    public TemporaryContactModel transform(TemporaryContact in) {
        TemporaryContactModel model = null;
        if(in != null)
        {
            model = new TemporaryContactModel();
            model.setContactKey(in.getContactKey());
            model.setEndTime(in.getEndTime());
            model.setStartTime(in.getStartTime());
        }

        return model;
    }
}
