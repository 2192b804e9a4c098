/*
 * Converts call-log records between the model form and the entity form, field by field, in both
 * directions. The two overloads copy the same eleven fields, so a field added to either class must
 * be added to both methods to survive a round trip. A null argument yields null rather than an
 * empty object.
 */
package com.ixvonia.simbox.dbflow.models.mapper;

import com.ixvonia.simbox.dbflow.entity.CallLogEntity;
import com.ixvonia.simbox.dbflow.models.CallLogModel;

public class CallLogModelMapper {

    /**
     * The overload is chosen by the argument's static type. A bare null literal matches both
     * overloads and will not compile, so cast it to pick a direction.
     */
    public CallLogEntity transform(CallLogModel model) {
        CallLogEntity in = null;
        if(model != null)
        {
            in = new CallLogEntity();
            in.setToken(model.getToken());
            in.setQosId(model.getQosId());
            in.setCountryCode(model.getCountryCode());
            in.setNumber(model.getNumber());
            in.setNormalizedNumber(model.getNormalizedNumber());
            in.setImsi(model.getImsi());
            in.setDialStatus(model.getDialStatus());
            in.setDuration(model.getDuration());
            in.setStartTime(model.getStartTime());
            in.setIsRead(model.isRead());
            in.setIsDelete(model.isDelete());
        }

        return in;
    }

    /**
     * This mirrors the method above field for field, and each non-null call builds a new model.
     */
    public CallLogModel transform(CallLogEntity in) {
        CallLogModel model = null;
        if(in != null)
        {
            model = new CallLogModel();
            model.setToken(in.getToken());
            model.setQosId(in.getQosId());
            model.setCountryCode(in.getCountryCode());
            model.setNumber(in.getNumber());
            model.setNormalizedNumber(in.getNormalizedNumber());
            model.setImsi(in.getImsi());
            model.setDialStatus(in.getDialStatus());
            model.setDuration(in.getDuration());
            model.setStartTime(in.getStartTime());
            model.setIsRead(in.isRead());
            model.setIsDelete(in.isDelete());
        }

        return model;
    }
}
