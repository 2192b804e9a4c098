/*
 * Builds SQL text for call history and contact lookups on a SIM card, identified by imsi; none of
 * it is run here. Text values go through quote so they can sit inside single-quoted literals. A
 * null value becomes the literal 'null' through Kotlin string templates. Some parameters, such as
 * key and startTime, are inserted raw, so callers must pass valid SQL fragments. The missed-call
 * queries run in two steps: the startTime found by step 1 is passed to step 2.
 */
package com.ixvonia.simbox.databases

object SQL {

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private fun quote(value: String?): String? = value?.replace("'", "''")

    object DIALING_HISTORY {
        // Finds the latest startTime among rows whose dialStatus is not '1'. key is pasted
        // unquoted as an extra WHERE condition, so it must be a complete boolean expression.
        fun missCallCountStep1(key: String): String {
            return """
                    SELECT MAX(startTime) AS startTime, dialStatus
                    FROM dialHistory
                    WHERE dialStatus <> '1'
                      AND $key;
                """.trimIndent()
        }

        // Counts rows newer than startTime. startTime is inserted unquoted, so it must be a number
        // or an already-quoted literal.
        fun missCallCountStep2(startTime: String, key: String): String {
            return """
            SELECT *, COUNT(dialStatus) AS noAcceptCount
            FROM dialHistory
            WHERE startTime > $startTime
              AND $key;
        """.trimIndent()
        }

        // Returns an empty string for an empty list. Otherwise it ORs one equality per imsi, for
        // example ["a","b"] gives "dialHistory.imsi = 'a' or dialHistory.imsi = 'b' or ".
        fun dialUnRead(imsis: List<String>): String {
            var merge = if (!imsis.isNullOrEmpty()) {
                StringBuffer()
            } else {
                null
            }
            imsis.forEach {
                // merge!! cannot fail here, because the loop only runs when the list is non-empty
                // and merge was created.
                merge!!.append("dialHistory.imsi = '${quote(it)}' or ")
            }
            var compare: String = ""
            merge?.let {
                // lastIndexOf("or") finds the trailing "or " added after the last item, even if an
                // imsi contains "or", so substring removes only that final connector.
                compare = "select  dialHistory.imsi from dialHistory left outer join cardInfo on dialHistory.imsi = cardInfo.imsi where dialHistory.isRead=0 and (${it.substring(0, it.lastIndexOf("or"))});"
            }
            return compare.trimIndent()
        }

    }

    object MESSAGE_HISTORY {
        /**
         * Lists the phone numbers of contacts linked to the imsi through cardContact. Square
         * brackets quote identifiers in SQLite. Because the WHERE tests C.imsi, rows with no
         * cardContact match are dropped despite the LEFT join.
         */
        fun queryContact(imsi: String?): String {
            return """
                    SELECT
                           [A].[number] AS [number],
                           [A].[normalizedNumber] AS [normalizedNumber],
                           [A].[contactKey] AS [contactKey],
                           [B].[simplifiedSpell] AS [simplifiedSpell],
                           [B].[spell] AS [spell],
                           [B].[contactName] AS [contactName]
                    FROM   [phone] [A]
                           LEFT OUTER JOIN [contact] [B] USING([contactKey])
                           LEFT OUTER JOIN [cardContact] [C] USING([contactKey])
                    WHERE  [C].[imsi] = '${quote(imsi)}';
                """.trimIndent()
        }

        fun queryContactByNumber(imsi: String?, number: String?): String {
            return """
                    SELECT A.number           AS number,
                           A.normalizedNumber AS normalizedNumber,
                           A.contactKey       AS contactKey,
                           B.simplifiedSpell  AS simplifiedSpell,
                           B.spell            AS spell,
                           B.contactName      AS contactName
                    FROM phone A
                             LEFT OUTER JOIN contact B USING (contactKey)
                             LEFT OUTER JOIN cardContact C USING (contactKey)
                    WHERE C.imsi = '${quote(imsi)}'
                      AND number = '${quote(number)}';
                """.trimIndent()
        }

        /**
         * quote escapes only apostrophes, so % or _ inside key still act as LIKE wildcards. The
         * key is matched as a substring against the number, the name and both spellings.
         */
        fun queryContact(imsi: String?, key: String?): String {
            return """
                    SELECT
                           [A].[number] AS [number],
                           [A].[normalizedNumber] AS [normalizedNumber],
                           [A].[contactKey] AS [contactKey],
                           [B].[simplifiedSpell] AS [simplifiedSpell],
                           [B].[spell] AS [spell],
                           [B].[contactName] AS [contactName]
                    FROM   [phone] [A]
                           LEFT OUTER JOIN [contact] [B] USING([contactKey])
                           LEFT OUTER JOIN [cardContact] [C] USING([contactKey])
                    WHERE  [C].[imsi] = '${quote(imsi)}'
                           AND ([number] LIKE '%${quote(key)}%'
                           OR  [contactName] LIKE '%${quote(key)}%'
                           OR  [spell] LIKE '%${quote(key)}%'
                           OR  [simplifiedSpell] LIKE '%${quote(key)}%');
                """.trimIndent()
        }

        /**
         * Groups by contact, so allnumber joins the matching numbers of each contact. Since number
         * must equal the given value, each group holds only that number, repeated once per
         * matching phone row.
         */
        fun checkPhones(number: String, imsi: String): String {
            return """
                    SELECT
                           *,
                           GROUP_CONCAT ([number]) AS [allnumber]
                    FROM   [phone] [A]
                           LEFT JOIN [contact] [B] USING([contactKey])
                           LEFT JOIN [cardContact] [C] USING([contactKey])
                    WHERE  [C].[imsi] = '${quote(imsi)}'
                           AND [number] = '${quote(number)}'
                    GROUP  BY [A].[contactKey];
                """.trimIndent()
        }


        /**
         * 查询电话号码是否存在
         */
        fun checkPhones2(countryCode: String, normalizedNumber: String, imsi: String): String {
            // Matches on countryCode plus normalizedNumber instead of the raw number. No column
            // from the derived table D is selected.
            return """
SELECT
	B.countryCode,
	B.number,
	B.normalizedNumber,
	B.contactKey,
	A.contactName,
	A.photoName,
	C.imsi,
	A.spell,
	A.simplifiedSpell,
	A.sortKey,
	A.prefix
FROM
	contact A
	LEFT OUTER JOIN phone B USING ( contactKey )
	LEFT OUTER JOIN cardContact C USING ( contactKey )
	LEFT OUTER JOIN (
	SELECT DISTINCT
		B.contactKey 
	FROM
		contact A
		LEFT OUTER JOIN phone B USING ( contactKey )
		LEFT OUTER JOIN cardContact C USING ( contactKey )
	WHERE
		C.imsi = '${quote(imsi)}' 
	) AS D USING ( contactKey ) 
WHERE
	C.imsi = '${quote(imsi)}' 
	AND B.countryCode = '${quote(countryCode)}'
	AND B.normalizedNumber = '${quote(normalizedNumber)}';
            """.trimIndent()
        }

        /**
         * 查询电话号码是否存在
         */
        fun checkPhone2(countryCode: String, normalizedNumber: String, imsi: String): String {
            // Same query as checkPhones2 with LIMIT 1, so at most one row is returned, which is
            // enough to test whether the number exists.
            return """
SELECT
	B.countryCode,
	B.number,
	B.normalizedNumber,
	B.contactKey,
	A.contactName,
	A.photoName,
	C.imsi,
	A.spell,
	A.simplifiedSpell,
	A.sortKey,
	A.prefix
FROM
	contact A
	LEFT OUTER JOIN phone B USING ( contactKey )
	LEFT OUTER JOIN cardContact C USING ( contactKey )
	LEFT OUTER JOIN (
	SELECT DISTINCT
		B.contactKey 
	FROM
		contact A
		LEFT OUTER JOIN phone B USING ( contactKey )
		LEFT OUTER JOIN cardContact C USING ( contactKey )
	WHERE
		C.imsi = '${quote(imsi)}' 
	) AS D USING ( contactKey ) 
WHERE
	C.imsi = '${quote(imsi)}' 
	AND B.countryCode = '${quote(countryCode)}'
	AND B.normalizedNumber = '${quote(normalizedNumber)}'
	LIMIT 1;
            """.trimIndent()
        }
    }
}
