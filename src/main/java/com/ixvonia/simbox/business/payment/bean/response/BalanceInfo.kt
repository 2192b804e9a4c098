/*
 * Holds one balance record from a balance query, with number fields at zero until they are set.
 */
package com.ixvonia.simbox.business.payment.bean.response

class BalanceInfo {
    var balanceName: String? = null
    var balanceType: String? = null
    var accountId: String? = null
    var balance: Double = 0.0
    var secondBalance: Double = 0.0
    var thirdBalance: Double = 0.0
    var currencyType: String? = null
    /**
     * The three time fields are Long values that default to 0, so a 0 means the value was never
     * filled in.
     */
    var effectTime: Long = 0
    var createTime: Long = 0
    var expireTime: Long = 0
    var status: String? = null

    override fun toString(): String {
        return "BalanceInfo(balanceName=$balanceName, balanceType=$balanceType, accountId=$accountId, balance=$balance, secondBalance=$secondBalance, thirdBalance=$thirdBalance, currencyType=$currencyType, effectTime=$effectTime, createTime=$createTime, expireTime=$expireTime, status=$status)"
    }

}
