/*
 * Converts phone records between PhoneModel and PhoneEntity in both directions by copying eight
 * fields one to one. The number fields are not validated or normalised here. Null in gives null
 * out, and each non-null call returns a newly constructed object.
 */
package com.ixvonia.simbox.dbflow.models.mapper;

import com.ixvonia.simbox.dbflow.entity.PhoneEntity;
import com.ixvonia.simbox.dbflow.models.PhoneModel;

public class PhoneModelMapper {

    public PhoneEntity transform(PhoneModel model) {
        PhoneEntity in = null;
        if(model != null)
        {
            in = new PhoneEntity();
            in.setPhoneid(model.getPhoneid());
            in.setCountryCode(model.getCountryCode());
            in.setNumber(model.getNumber());
            in.setNormalizedNumber(model.getNormalizedNumber());
            in.setTypeName(model.getTypeName());
            in.setContactKey(model.getContactKey());
            in.setItemType(model.getItemType());
            in.setIsAdded(model.isAdded());
        }

        return in;
    }

    /**
     * Keep this field list in step with the method above, because a field set in only one
     * direction is lost after a round trip.
     */
    public PhoneModel transform(PhoneEntity in) {
        PhoneModel model = null;
        if(in != null)
        {
            model = new PhoneModel();
            model.setPhoneid(in.getPhoneid());
            model.setCountryCode(in.getCountryCode());
            model.setNumber(in.getNumber());
            model.setNormalizedNumber(in.getNormalizedNumber());
            model.setTypeName(in.getTypeName());
            model.setContactKey(in.getContactKey());
            model.setItemType(in.getItemType());
            model.setIsAdded(in.isAdded());
        }

        return model;
    }
}
