package com.ixvonia.simbox.business.statistics.configurationcenter.push;

/**
 * The configuration-centre push (code 14660035): its "data" is a list of parameters the server changed, each
 * with its record id (reported back once applied), name, value and the feature version it belongs to.
 */
public class ConfigurationCenterPush {

    public static class DataBean {
        private int id;
        private String paramName;
        private String paramValue;
        private String featureVersion;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getParamName() { return paramName; }
        public void setParamName(String paramName) { this.paramName = paramName; }
        public String getParamValue() { return paramValue; }
        public void setParamValue(String paramValue) { this.paramValue = paramValue; }
        public String getFeatureVersion() { return featureVersion; }
        public void setFeatureVersion(String featureVersion) { this.featureVersion = featureVersion; }
    }
}
