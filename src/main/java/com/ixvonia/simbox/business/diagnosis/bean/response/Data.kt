/*
 * Class with no fields, used as the response payload type.
 */
package com.ixvonia.simbox.business.diagnosis.bean.response

class Data
