/*
 * Holds one product's data and turns its price fields into display text. getPrice and
 * getOriginPrice read a price string in hundredths, divide it by 100 and put a currency symbol or
 * code in front. getDisplayPrice and getDisplayOriginPrice wrap those strings in spannables that
 * shrink the first character or strike through the whole text. The other helpers read the
 * description from attrMap and check the purchase limit.
 */
package com.ixvonia.simbox.business.subscription.bean.response

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan

import com.ixvonia.simbox.entity.EquityEntity

/** 简要商品信息
 */
class GoodsVo(
        var categoryCode: String? = null,
        var createTime: Long = 0,
        var currencyType: String? = null,
        var goodsCode: String? = null,
        var goodsId: String? = null,
        var goodsName: String? = null,
        var goodsPrice: String? = null,
        var goodsType: String? = null,
        var mccFlag: String? = null,
        var period: String? = null,
        var periodUnit: String? = null,
        var iso2List: List<String>? = null,
        var mccList: List<String>? = null,
        var equitiesInfoList: List<EquityEntity>? = null,
        var attrMap: Map<String, String>? = null,
        var deviceType: String? = null,//设备类型
        var originalPrice: String? = null,//原价，单位：分
        var effectiveDuration: String? = null,//有效期(天)
        var packageType: String? = null,//套餐类型
        var limitedCount: Int? = null, //限购次数
){
    override fun toString(): String {
        return "GoodsVo(categoryCode=$categoryCode, createTime=$createTime, currencyType=$currencyType, " +
                "goodsCode=$goodsCode, goodsId=$goodsId, goodsName=$goodsName, goodsPrice=$goodsPrice, " +
                "goodsType=$goodsType, mccFlag=$mccFlag, period=$period, periodUnit=$periodUnit, " +
                "iso2List=$iso2List, mccList=${mccList}),attrMap=${attrMap}"
    }

    companion object {
        fun getPrice(g: GoodsVo): String {
            // An empty or null price gives an empty string, which getDisplayPrice then leaves
            // unstyled.
            if(TextUtils.isEmpty(g.goodsPrice))
                return ""

            val price = g.goodsPrice?.toDouble()
            val priceFormat = "%.2f"
            // The price is kept in hundredths, so "1999" becomes 19.99.
            val temp = price?.div(100)
            // Known codes map to a symbol, and any other code, including null, is printed as text,
            // so USD with 1999 gives "$ 19.99" and null gives "null 19.99".
            val priceShow = (when {
                TextUtils.equals(g.currencyType, "CNY") -> "¥ $priceFormat"
                TextUtils.equals(g.currencyType, "EUR") -> "€ $priceFormat"
                TextUtils.equals(g.currencyType, "GBP") -> "£ $priceFormat"
                TextUtils.equals(g.currencyType, "HKD") -> "HK$ $priceFormat"
                TextUtils.equals(g.currencyType, "USD") -> "$ $priceFormat"
                else -> {
                    "${g.currencyType} $priceFormat"
                }
            })
            // String.format uses the default locale, so on some devices the decimal separator may
            // be a comma.
            val content = String.format(priceShow, temp)
            return content
        }

        /**
         * Formats the same way as getPrice but reads originalPrice; both prices share the one
         * currencyType.
         */
        fun getOriginPrice(g: GoodsVo): String {
            if(TextUtils.isEmpty(g.originalPrice))
                return ""

            val price = g.originalPrice?.toDouble()
            val priceFormat = "%.2f"
            val temp = price?.div(100)
            val priceShow = (when {
                TextUtils.equals(g.currencyType, "CNY") -> "¥ $priceFormat"
                TextUtils.equals(g.currencyType, "EUR") -> "€ $priceFormat"
                TextUtils.equals(g.currencyType, "GBP") -> "£ $priceFormat"
                TextUtils.equals(g.currencyType, "HKD") -> "HK$ $priceFormat"
                TextUtils.equals(g.currencyType, "USD") -> "$ $priceFormat"
                else -> {
                    "${g.currencyType} $priceFormat"
                }
            })
            val content = String.format(priceShow, temp)
            return content
        }

        /**
         * Returns null when attrMap is null or has no pkDesc entry.
         */
        fun getDescription(g: GoodsVo): String? {
            return g.attrMap?.get("pkDesc")
        }

        fun getDisplayOriginPrice(g: GoodsVo): SpannableString {
            val priceText = SpannableString(getOriginPrice(g))
            // The strikethrough covers the whole text; on an empty string the span has zero
            // length.
            priceText.setSpan(StrikethroughSpan(), 0, priceText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return priceText
        }

        fun getDisplayPrice(g: GoodsVo): SpannableString {
            val priceText = getPrice(g)
            val priceSpanText = SpannableString(priceText)
            // 缩小货币符号
            if (priceSpanText.isNotEmpty())
                // The emptiness check is needed because a span from 0 to 1 on empty text throws;
                // the span scales just the first character to 70 percent.
                priceSpanText.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return priceSpanText
        }

        /**
         * A null limit counts as unlimited and returns true; only a limit of exactly 0 returns
         * false, and a limit of 3 returns true.
         */
        fun isNotLimit(g: GoodsVo): Boolean {
            return g.limitedCount?.let{ it != 0} ?: true
        }
    }
}
