/*
 * Defines default server-setting constants and derives a storage key for the active environment.
 * keyServerSetting reads HttpConfig.testEnvironment on every access, so production and test
 * settings are stored under separate keys.
 */
package com.belvirex.sdk.http.domain

import com.belvirex.androidmysdk.util.AppSecretUtils
import com.belvirex.sdk.http.HttpConfig

/**
 * Shared prefix that keyServerSetting extends with an environment suffix.
 */
const val KEY_SERVER_SETTING = "global_setting_"

/**
 * Prefixes the AppSecretUtils.decrypt result to a fixed path; the value is computed once when this
 * file's top-level properties are first initialized, and being var it can be reassigned later.
 */
var OBS_URL: String = AppSecretUtils.decrypt("4iQyrQZA+3OffAgpR0maeo==") + "config-files.example/config/downgrade-domain.json"
/**
 * Encoded production settings, kept as an opaque string and not decoded in this file.
 */
const val SETTING_PRD: String = "g1rb8DwsDlmqg/myfCWhk4FmPWTuHT2J69EKl4Tv+xROy38OqOYHYPM+h7Uo4cpfkmvgbJ3OheuCIG6stfTDuzlCoysi3aq26ZghEDMe5DoHdxgmlYbxgEZyD+8EtcWPmXnyKWdTnvaqNtsXldVgI565ffUZ8kGpTLoXefxnKJHz3FKXHuosJSFd8zkzafxktMQVb10E3tjqM03XcNcIV50Zra9ZJg8ZpD8VnlpZJ4ziDIP6jebm7dSJoGMlHcYscnyFjjgEOtI1ZOyBW/SH/sMnw4TnBVJIjDAXGmG2CoHlm2yBYeKrUmkYfw/I9s4jxN9V23bXxn2oXkq6lDVvneQnrrZ41fblze9igODqlz9SAWCHPkpXj22RFVnlMVOwgi3GGk0dt5VR1889ZTYmdkWnb8BCe+NvPw/W78csP3YIXJQqh30PXMwUmUmQD1CL9Ohs9u64eVkICj1f3EAUkuFYxg0dORdkZs6Nht70dKU341OK2Zz39HitGJuDKYoEJEQhBucHoeL7GCXM3dvXJE7K2Xd20mWDny2u9u+945DBkR+IO+tDbAIV/u3wAys/sHxSmX6ijHJ4kWve56AmkX4QEDAaPTkrzMPtlhhx5y/LTpRNreCk7nkASdSmF7qJ+SHc3mfgDO4monG+939UvJX07Fc2cRWuQLJB1I1Ety68SNPpSRrMp9K2pCBEdAyGIOM/RDWyetav0smcXW/4LvSBkm+B/aCayEBsmLiLvS5riNP4moEu5FYnPnsGW3PFZIN70GOHbeNj/UqPZrFIqSQ0jVMfISlH0tC+tX9PEWK94mr6c76OnOWRwZXH8DrgFfEmZNG3w8l0jv+J/gEgWVvvHgl+4RS++5MyMXdyUw2FUt77Kb4vIhhuuUKPWUNdellrGdmBb5z7+5/ZN20A6a08Qq2aNeo1+3beP6JVtuYz9eQg4A8E1yDNVsZSdIXmQywJy+X9jElWF8I4HyxkKrUcj1o7PSb1B0m2HIfoXOigPf8wQW3NUidcWsAgzSDmwM0kGA2Z1U657kS9Y7etlVBOgezCQ1O4LQWtiH4mf04="
/**
 * Encoded test-environment counterpart of SETTING_PRD.
 */
const val SETTING_TEST: String = "g1rb8DwsDlmqg/myfCWhk4FmPWTuHT2J69EKl4Tv+xROy38OqOYHYPM+h7Uo4cpfkmvgbJ3OheuCIG6stfTDuzlCoysi3aq26ZghEDMe5DrpYTpHXbeaWF1mGoHmAajtIij4LABDUO9lFg3upE4G8xaeibW74G4xIftT6bGNYKlTbShycxxtNDZ/j0eM8JM7dPy/WlklBPjb/NMxji8Db2r91auMox4yPGd6ZAMtRi/xbe8R2BtjCRYagaGirdFa6JKHJd2g66V8tH/GA4q2BLPGYJcjjWYCUscidgL8/lwmRziJGHArui6xD/HRxt0TnoRUSK1n4ai0B5Z8J8bnFQGbEvLxXbfF8xCAh0s/FU+UmMFjx49xbnROWdyXVZ/sOXj7bDHzyhf/mwiB0YstFzP7abGxev+mmN1T5n+6/Q7ZIxc/l9lBBvMEY0/r70L0dAlrwplNKBIPY0f0YhRswfnrbXOM0cYJEI+mM/gedyVuzMz6qz98VQ0qS6KPNSV3z9OIGmFd4hR+4Q7zooF9eYnMJF7Ud7W69zMZTMVPPck="

/**
 * Custom getter, so the key follows the current flag: true gives "global_setting_test", false
 * gives "global_setting_prd".
 */
val keyServerSetting: String
    get() = KEY_SERVER_SETTING + if (HttpConfig.testEnvironment) "test" else "prd"
