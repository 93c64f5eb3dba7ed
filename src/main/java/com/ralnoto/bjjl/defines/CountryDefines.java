/*
 * Builds a fixed table of countries once and indexes it three ways: a list in table order, and two
 * hash maps keyed by numeric code and by two-letter code. The private constructor runs during
 * class initialization, and getInstance hands out that single instance, so every caller reads the
 * same list and maps. Lookups go straight through the public fields. A code not in the table gives
 * null from either map.
 */
package com.ralnoto.bjjl.defines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The countries and regions a device can be set up for, with their ISO 3166 two-letter and
 * numeric codes.
 */
public class CountryDefines {
    /**
     * Created eagerly during class initialization, which the JVM runs once and under a lock.
     * getInstance therefore needs no synchronization of its own.
     */
    private static final CountryDefines INSTANCE = new CountryDefines();

    public final List<Country> countryList;
    /**
     * Filled inside the constructor. HashMap keeps no order, so a caller that needs the table
     * order reads countryList instead.
     */
    public final Map<Integer, Country> intKeyCountryMap = new HashMap<>();
    public final Map<String, Country> twoLetterKeyCountryMap = new HashMap<>();

    /**
     * Both names are stored on every entry, and nothing here chooses between them by locale. The
     * caller reads name_en or name_zh itself.
     */
    public static class Country {
        public final String twoLetterCountryCode;
        public final int intCountryCode;
        public final String name_en;
        public final String name_zh;

        Country(String twoLetterCountryCode, int intCountryCode, String nameEn, String nameZh) {
            this.twoLetterCountryCode = twoLetterCountryCode;
            this.intCountryCode = intCountryCode;
            this.name_en = nameEn;
            this.name_zh = nameZh;
        }
    }

    private CountryDefines() {
        // Each row holds, by position, the two-letter code, the numeric code, the English name and
        // the Chinese name. The loop below casts by position, so a value of the wrong type in any
        // column fails with ClassCastException when the class loads. The list keeps exactly this
        // row order; for example, Taiwan, China comes right after Switzerland.
        Object[][] rows = {
                {"AR", 32, "Argentina", "阿根廷"}, {"AU", 36, "Australia", "澳大利亚"}, {"AT", 40, "Austria", "奥地利"},
                {"BE", 56, "Belgium", "比利时"}, {"BR", 76, "Brazil", "巴西"}, {"CA", 124, "Canada", "加拿大"},
                {"CL", 152, "Chile", "智利"}, {"CN", 156, "China", "中国"}, {"CO", 170, "Colombia", "哥伦比亚"},
                {"CZ", 203, "Czechia", "捷克"}, {"DK", 208, "Denmark", "丹麦"}, {"EG", 818, "Egypt", "埃及"},
                {"FI", 246, "Finland", "芬兰"}, {"FR", 250, "France", "法国"}, {"DE", 276, "Germany", "德国"},
                {"GR", 300, "Greece", "希腊"}, {"HK", 344, "Hong Kong, China", "中国香港"}, {"IN", 356, "India", "印度"},
                {"ID", 360, "Indonesia", "印度尼西亚"}, {"IE", 372, "Ireland", "爱尔兰"}, {"IL", 376, "Israel", "以色列"},
                {"IT", 380, "Italy", "意大利"}, {"JP", 392, "Japan", "日本"}, {"KR", 410, "Korea", "韩国"},
                {"MO", 446, "Macao, China", "中国澳门"}, {"MY", 458, "Malaysia", "马来西亚"}, {"MX", 484, "Mexico", "墨西哥"},
                {"NL", 528, "Netherlands", "荷兰"}, {"NZ", 554, "New Zealand", "新西兰"}, {"NG", 566, "Nigeria", "尼日利亚"},
                {"NO", 578, "Norway", "挪威"}, {"PK", 586, "Pakistan", "巴基斯坦"}, {"PE", 604, "Peru", "秘鲁"},
                {"PH", 608, "Philippines", "菲律宾"}, {"PL", 616, "Poland", "波兰"}, {"PT", 620, "Portugal", "葡萄牙"},
                {"RO", 642, "Romania", "罗马尼亚"}, {"RU", 643, "Russia", "俄罗斯"}, {"SA", 682, "Saudi Arabia", "沙特阿拉伯"},
                {"SG", 702, "Singapore", "新加坡"}, {"ZA", 710, "South Africa", "南非"}, {"ES", 724, "Spain", "西班牙"},
                {"SE", 752, "Sweden", "瑞典"}, {"CH", 756, "Switzerland", "瑞士"}, {"TW", 158, "Taiwan, China", "中国台湾"},
                {"TH", 764, "Thailand", "泰国"}, {"TR", 792, "Türkiye", "土耳其"}, {"UA", 804, "Ukraine", "乌克兰"},
                {"AE", 784, "United Arab Emirates", "阿联酋"}, {"GB", 826, "United Kingdom", "英国"},
                {"US", 840, "United States", "美国"}, {"VN", 704, "Viet Nam", "越南"},
        };
        List<Country> list = new ArrayList<>();
        for (Object[] row : rows) {
            // The int literal was boxed to Integer in the array, and here it is cast back and
            // unboxed into the int field.
            Country country = new Country((String) row[0], (Integer) row[1], (String) row[2], (String) row[3]);
            list.add(country);
            // put replaces any earlier entry with the same key. If two rows ever shared a code,
            // the maps would keep the later row while the list kept both.
            intKeyCountryMap.put(country.intCountryCode, country);
            twoLetterKeyCountryMap.put(country.twoLetterCountryCode, country);
        }
        // Assigned once, after the loop, so the final field refers to the filled list.
        countryList = list;
    }

    public static CountryDefines getInstance() {
        return INSTANCE;
    }
}
