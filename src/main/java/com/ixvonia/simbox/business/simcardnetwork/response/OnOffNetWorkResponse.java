package com.ixvonia.simbox.business.simcardnetwork.response;

import java.io.Serializable;

/**
 * 开关网络回应实体类
 */
public class OnOffNetWorkResponse implements Serializable {

}
