/*
 * Parcelable model of a configuration center response: a name plus a list of features, each
 * feature carrying descriptive strings and a list of default parameters. Every level writes its
 * fields to a Parcel in a fixed order and reads them back in the same order in its protected
 * Parcel constructor, which its CREATOR calls. Nested lists go out through writeTypedList and come
 * back through createTypedArrayList with the child's CREATOR. Getters and setters expose the
 * fields directly with no copying or checks.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.bean.responsebean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 配置中心解析类
 */

public class ConfigurationCenterResponse implements Parcelable {
    private String name;
    /**
     * May be null; writeTypedList writes a null list as a negative count, and it is read back as
     * null, not as an empty list.
     */
    private List<FeaturesBean> features;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FeaturesBean> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeaturesBean> features) {
        this.features = features;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: it must stay identical to the read order in the
        // Parcel constructor below, or name and features are read from the wrong positions.
        dest.writeString(this.name);
        dest.writeTypedList(this.features);
    }

    /**
     * Protected so that instances built from a Parcel come only through CREATOR;
     * FeaturesBean.CREATOR rebuilds each element of the list.
     */
    protected ConfigurationCenterResponse(Parcel in) {
        this.name = in.readString();
        this.features = in.createTypedArrayList(FeaturesBean.CREATOR);
    }

    /**
     * Required by Parcelable: Android finds this public static field by name to unmarshal
     * instances and to allocate typed arrays.
     */
    public static final Parcelable.Creator<ConfigurationCenterResponse> CREATOR = new Parcelable.Creator<ConfigurationCenterResponse>() {
        @Override
        public ConfigurationCenterResponse createFromParcel(Parcel source) {
            return new ConfigurationCenterResponse(source);
        }

        @Override
        public ConfigurationCenterResponse[] newArray(int size) {
            return new ConfigurationCenterResponse[size];
        }
    };


    /**
     * One feature entry, nested static so it can be built and parcelled without an enclosing
     * response instance.
     */
    public static class FeaturesBean implements Parcelable {
        private String plateform;
        private String featureName;
        private String featureKey;
        private String featureVersion;
        private String remark;
        private List<DefaultParamListBean> defaultParamList;

        public String getPlateform() {
            return plateform;
        }

        public void setPlateform(String plateform) {
            this.plateform = plateform;
        }

        public String getFeatureName() {
            return featureName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }

        public String getFeatureKey() {
            return featureKey;
        }

        public void setFeatureKey(String featureKey) {
            this.featureKey = featureKey;
        }

        public String getFeatureVersion() {
            return featureVersion;
        }

        public void setFeatureVersion(String featureVersion) {
            this.featureVersion = featureVersion;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<DefaultParamListBean> getDefaultParamList() {
            return defaultParamList;
        }

        public void setDefaultParamList(List<DefaultParamListBean> defaultParamList) {
            this.defaultParamList = defaultParamList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five strings followed by the typed parameter list; adding a field means adding it at
            // the same position in both this method and the constructor.
            dest.writeString(this.plateform);
            dest.writeString(this.featureName);
            dest.writeString(this.featureKey);
            dest.writeString(this.featureVersion);
            dest.writeString(this.remark);
            dest.writeTypedList(this.defaultParamList);
        }

        protected FeaturesBean(Parcel in) {
            this.plateform = in.readString();
            this.featureName = in.readString();
            this.featureKey = in.readString();
            this.featureVersion = in.readString();
            this.remark = in.readString();
            // Read last because writeToParcel writes the list after remark;
            // DefaultParamListBean.CREATOR builds each entry.
            this.defaultParamList = in.createTypedArrayList(DefaultParamListBean.CREATOR);
        }

        /**
         * Consumed by createTypedArrayList in the outer response's constructor.
         */
        public static final Creator<FeaturesBean> CREATOR = new Creator<FeaturesBean>() {
            @Override
            public FeaturesBean createFromParcel(Parcel source) {
                return new FeaturesBean(source);
            }

            @Override
            public FeaturesBean[] newArray(int size) {
                return new FeaturesBean[size];
            }
        };

        /**
         * One default parameter made only of strings, so it parcels with plain writeString and
         * readString calls.
         */
        public static class DefaultParamListBean implements Parcelable {
            private String paramName;
            private String paramDesc;
            private String paramValue;
            private String paramType;
            private String paramCondition;
            /**
             * These constants equal the names of the paramCondition and paramType fields.
             */
            public static final String PARAM_CONDITION = "paramCondition";
            public static final String PARAM_TYPE = "paramType";
            public String getParamName() {
                return paramName;
            }

            public void setParamName(String paramName) {
                this.paramName = paramName;
            }

            public String getParamDesc() {
                return paramDesc;
            }

            public void setParamDesc(String paramDesc) {
                this.paramDesc = paramDesc;
            }

            public String getParamValue() {
                return paramValue;
            }

            public void setParamValue(String paramValue) {
                this.paramValue = paramValue;
            }

            public String getParamType() {
                return paramType;
            }

            public void setParamType(String paramType) {
                this.paramType = paramType;
            }

            public String getParamCondition() {
                return paramCondition;
            }

            public void setParamCondition(String paramCondition) {
                this.paramCondition = paramCondition;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order paramName, paramDesc, paramValue, paramType, paramCondition must match
                // the constructor; any of them may be null, which writeString and readString carry
                // through.
                dest.writeString(this.paramName);
                dest.writeString(this.paramDesc);
                dest.writeString(this.paramValue);
                dest.writeString(this.paramType);
                dest.writeString(this.paramCondition);
            }

            protected DefaultParamListBean(Parcel in) {
                this.paramName = in.readString();
                this.paramDesc = in.readString();
                this.paramValue = in.readString();
                this.paramType = in.readString();
                this.paramCondition = in.readString();
            }

            /**
             * Used by createTypedArrayList in FeaturesBean's constructor to rebuild each list
             * element.
             */
            public static final Parcelable.Creator<DefaultParamListBean> CREATOR = new Parcelable.Creator<DefaultParamListBean>() {
                @Override
                public DefaultParamListBean createFromParcel(Parcel source) {
                    return new DefaultParamListBean(source);
                }

                @Override
                public DefaultParamListBean[] newArray(int size) {
                    return new DefaultParamListBean[size];
                }
            };
        }
    }
}
