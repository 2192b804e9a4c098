/*
 * Registers a mapper for each side of the three model and entity pairs, keyed by fully qualified
 * class name. A lookup from either class therefore finds an object whose overloads convert in both
 * directions.
 */
package com.ixvonia.simbox.dbflow.models.transformer;

import com.mobandme.android.transformer.internal.AbstractTransformer;
import com.ixvonia.simbox.dbflow.models.mapper.CallLogModelMapper;
import com.ixvonia.simbox.dbflow.models.mapper.PhoneModelMapper;
import com.ixvonia.simbox.dbflow.models.mapper.TemporaryContactModelMapper;

public final class Transformer extends AbstractTransformer {

    public Transformer() {
        super();

        // The keys are plain strings, not class literals, so moving or renaming one of these
        // classes breaks its lookup without a compile error.
        addMapper("com.ixvonia.simbox.dbflow.models.CallLogModel",
                new CallLogModelMapper());
        addMapper("com.ixvonia.simbox.dbflow.entity.CallLogEntity",
                new CallLogModelMapper());
        addMapper("com.ixvonia.simbox.dbflow.models.TemporaryContactModel",
                new TemporaryContactModelMapper());
        addMapper("com.ixvonia.simbox.dbflow.entity.TemporaryContact",
                new TemporaryContactModelMapper());
        addMapper("com.ixvonia.simbox.dbflow.models.PhoneModel",
                new PhoneModelMapper());
        addMapper("com.ixvonia.simbox.dbflow.entity.PhoneEntity",
                new PhoneModelMapper());
    }
}
