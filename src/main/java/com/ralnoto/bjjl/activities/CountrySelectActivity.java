/*
 * Shows a country picker that groups countries under the first letter of their name (pinyin
 * initial when the language is "cn", English initial otherwise), lists them in a RecyclerView, and
 * lets the user filter them by name. initCountryGroup sorts the shared country list, builds the
 * groups and records each group header's adapter position in letterPositions. The A–Z side index
 * uses those positions to jump the list, while a scroll listener moves the index highlight back to
 * whichever group is at the top; a flag briefly stops that listener after a jump. Picking a
 * country from either the list or the search results returns its two-letter and numeric codes as
 * the result and closes the screen.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.CountrySelectAdapter;
import com.ralnoto.bjjl.databinding.ActivityCountrySelectBinding;
import com.ralnoto.bjjl.defines.CountryDefines;
import com.ralnoto.bjjl.defines.CountryDefines.Country;
import com.ralnoto.bjjl.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class CountrySelectActivity extends BaseActivity<ActivityCountrySelectBinding> {
    private final String TAG = "CountrySelectActivity";
    private String language;
    private CountrySelectAdapter adapter;
    /**
     * The same list object is handed to the adapter's constructor, so the groups' order here is
     * the order the adapter receives.
     */
    private List<GroupedCountry> groupedCountries = new ArrayList<>(); // 分组后的数据列表
    /**
     * Keys are group letters, which can include "#"; values are the adapter position of that
     * group's header row.
     */
    private Map<String, Integer> letterPositions = new HashMap<>(); // 每个字母组的起始位置
    /**
     * Child index into llAreaIndex, 0 for A through 25 for Z; it names the one letter view
     * currently drawn in blue.
     */
    private int currentLetterIndex = 0; // 当前高亮的字母索引
    private String twoLetterCountryCode; // 当前选中的国家代码
    private int intCountryCode; // 当前选中的国家代码
    /**
     * Cleared by an index click and set again 300 ms later; while false, scroll callbacks do not
     * move the highlight.
     */
    private boolean shouldUpdateLetterHighlight = true; // 是否允许自动更新字母高亮

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        LogUtil.d(TAG, "doInOnCreateMethod");
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
        if (intent != null) {
            language = intent.getStringExtra("language");
            twoLetterCountryCode = intent.getStringExtra("twoLetterCountryCode");
            // Falls back to -1 when the caller passes no numeric code.
            intCountryCode = intent.getIntExtra("intCountryCode", -1);
            LogUtil.d(TAG, "language: " + language);
            LogUtil.d(TAG, "twoLetterCountryCode: " + twoLetterCountryCode);
            LogUtil.d(TAG, "intCountryCode: " + intCountryCode);
        }
        if (language == null) {
            // Without an extra, the language comes from a string resource; it is compared with
            // "cn" both when grouping and when searching.
            language = getResources().getString(R.string.common_language_code);
        }
        if (twoLetterCountryCode == null) {
            // An empty string is stored instead of null, and this value is what the adapter
            // receives as the selected two-letter code.
            twoLetterCountryCode = "";
        }

        // 设置顶部标题
        binding.rlCommonTopBar.tvTextCommonTopBar.setText(getString(R.string.str_please_select_region));
        // Order matters: initAdapter must set the layout manager before initLetterIndex reads it
        // for its click listeners, and those listeners copy group positions from letterPositions
        // when they are set up, so initCountryGroup must run first.
        initCountryGroup();
        initAdapter();
        initLetterIndex();
        initSearchArea();
    }

    private void initCountryGroup() {
        // 清空现有数据
        groupedCountries.clear();
        letterPositions.clear();
        
        // 创建按字母分组的Map
        Map<String, List<Country>> letterMap = new LinkedHashMap<>();
        
        // 中文时按拼音首字母对所有国家排序
        if ("cn".equals(language)) {
            // The comparator computes the pinyin initial again on every comparison; names whose
            // first character yields no pinyin get "#", which sorts before A.
            CountryDefines.getInstance().countryList.sort((a, b) -> {
                String letterA = getChineseFirstLetter(a.name_zh);
                String letterB = getChineseFirstLetter(b.name_zh);
                return letterA.compareTo(letterB);
            });
        } else {
            // The shared list may have been sorted by pinyin earlier, so sort it by the English
            // first letter to keep the letter groups in A to Z order.
            CountryDefines.getInstance().countryList.sort((a, b) ->
                    getEnglishFirstLetter(a.name_en).compareTo(getEnglishFirstLetter(b.name_en)));
        }
        
        // 按字母分组
        for (Country country : CountryDefines.getInstance().countryList) {
            // Each country lands in the group for its initial, so with the list already sorted,
            // countries sharing a letter are added one after another.
            String firstLetter;
            if ("cn".equals(language)) {
                firstLetter = getChineseFirstLetter(country.name_zh);
            } else {
                // 英文名，直接取首字母（忽略大小写）
                firstLetter = getEnglishFirstLetter(country.name_en);
            }
            
            // The first country seen for a letter creates that letter's list; later ones are
            // appended to it.
            if (!letterMap.containsKey(firstLetter)) {
                letterMap.put(firstLetter, new ArrayList<>());
            }
            letterMap.get(firstLetter).add(country);
        }

        
        // 计算每个字母组的起始位置（包括标题占用的位置）
        int currentPosition = 0;
        // LinkedHashMap keeps insertion order, so groups follow the sorted list. With A holding 3
        // countries and B holding 2, A's header is at 0, B's at 4 (1 + 3) and the next group's at
        // 7.
        for (Map.Entry<String, List<Country>> entry : letterMap.entrySet()) {
            letterPositions.put(entry.getKey(), currentPosition);
            groupedCountries.add(new GroupedCountry(entry.getKey(), entry.getValue()));
            // 每个字母组占用：1个标题 + n个国家项
            currentPosition += 1 + entry.getValue().size();
        }
    }
    
    /**
     * Always builds all 26 letters, even those without a group.
     */
    private void initLetterIndex() {
        // 清空现有的字母索引
        binding.llAreaIndex.removeAllViews();
        
        // 创建A-Z的字母索引视图
        for (char c = 'A'; c <= 'Z'; c++) {
            TextView letterView = createLetterIndexView(c);
            binding.llAreaIndex.addView(letterView);
        }
        
        // 默认高亮第一个字母
        if (binding.llAreaIndex.getChildCount() > 0) {
            // A starts highlighted, whether or not an A group exists.
            currentLetterIndex = 0;
            TextView firstLetter = (TextView) binding.llAreaIndex.getChildAt(0);
            firstLetter.setTextColor(getColor(R.color.ColorBlue));
        }
        
        // 设置字母索引点击事件
        setupLetterIndexClickListeners();
    }
    
    private TextView createLetterIndexView(char letter) {
        // Inflated with the index layout as parent for its layout params but not attached, because
        // addView attaches it afterwards.
        TextView letterView = (TextView) getLayoutInflater().inflate(R.layout.item_letter_index, binding.llAreaIndex, false);
        letterView.setText(String.valueOf(letter));
        return letterView;
    }
    
    private void setupLetterIndexClickListeners() {
        // Read once here; if it were null, clicks would still change the highlight but never
        // scroll.
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvAreaList.getLayoutManager();
        for (int i = 0; i < 26; i++) { // A到Z共26个字母
            final char letter = (char) ('A' + i);
            final int letterIndex = i;
            
            // 获取该字母在分组中的位置
            String letterStr = String.valueOf(letter);
            // The target position is captured now, so a later rebuild of the groups would not
            // update these listeners.
            final int position = letterPositions.containsKey(letterStr) ? letterPositions.get(letterStr) : -1;
            if (letterIndex < binding.llAreaIndex.getChildCount()) {
                TextView letterView = (TextView) binding.llAreaIndex.getChildAt(letterIndex);
                letterView.setOnClickListener(v -> {
                    LogUtil.d(TAG, "Letter clicked: " + letterStr);
                    // 设置当前字母高亮
                    if (currentLetterIndex < binding.llAreaIndex.getChildCount()) {
                        TextView oldLetterView = (TextView) binding.llAreaIndex.getChildAt(currentLetterIndex);
                        oldLetterView.setTextColor(getColor(R.color.color_invariant_ffffff));
                    }
                    LogUtil.d(TAG, "Letter clicked: " + letterStr + " currentLetterIndex: " + currentLetterIndex);
                    letterView.setTextColor(getColor(R.color.ColorBlue));
                    currentLetterIndex = letterIndex;
                    
                    // 禁用自动更新字母高亮
                    shouldUpdateLetterHighlight = false;
                    
                    // 检查当前位置是否有效，如果无效则滚动到下一个有效位置
                    int targetPosition = position;
                    // A letter with no group falls through to the next letter that has one; for
                    // example, clicking B when only A and C exist scrolls to C's header. If no
                    // later letter has a group, the position stays -1 and nothing scrolls.
                    if (targetPosition == -1) {
                        // 当前字母没有对应分组，滚动到下一个有效位置
                        for (int nextIndex = letterIndex + 1; nextIndex < 26; nextIndex++) {
                            String nextLetter = String.valueOf((char) ('A' + nextIndex));
                            if (letterPositions.containsKey(nextLetter)) {
                                targetPosition = letterPositions.get(nextLetter);
                                LogUtil.d(TAG, "当前字母没有对应分组 Next valid letter: " + nextLetter + " targetPosition: " + targetPosition + " targetIndex: " + nextIndex);
                                break;
                            }
                        }
                    }
                    
                    // 滚动到目标位置
                    if (targetPosition != -1 && layoutManager != null) {
                        LogUtil.d(TAG, "scrollToPositionWithOffset: " + targetPosition);
                        // Offset 0 puts the group header flush with the top of the list.
                        layoutManager.scrollToPositionWithOffset(targetPosition, 0);
                    }
                    
                    // 300ms 后重新启用字母高亮
                    binding.rvAreaList.postDelayed(() -> {
                        // Until this runs, onScrolled calls caused by the jump leave the clicked
                        // letter highlighted, even when the list landed on a later letter's group.
                        shouldUpdateLetterHighlight = true;
                    }, 300);
                });
            }
        }
    }
    
    /**
     * Converts only the first character, uses its first pinyin reading in upper case without
     * tones, and returns that reading's first letter; for a reading such as ZHONG the result is
     * "Z".
     */
    private String getChineseFirstLetter(String chinese) {
        try {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            
            // The pinyin4j call returns null for a character that is not Chinese, which leads to
            // "#". An empty or null name throws inside the try and is logged, and it also returns
            // "#".
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chinese.charAt(0), format);
            if (pinyinArray != null && pinyinArray.length > 0) {
                return String.valueOf(pinyinArray[0].charAt(0));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getChineseFirstLetter error: " + e.getMessage());
        }
        return "#";
    }
    
    /**
     * Returns the upper-cased first character when it is A–Z, otherwise "#"; "1st" or a name
     * starting with an accented letter both give "#".
     */
    private String getEnglishFirstLetter(String englishName) {
        if (englishName == null || englishName.isEmpty()) {
            return "#";
        }
        
        char firstChar = Character.toUpperCase(englishName.charAt(0));
        if (firstChar >= 'A' && firstChar <= 'Z') {
            return String.valueOf(firstChar);
        }
        
        return "#";
    }

    private void initAdapter() {
        // The adapter receives the grouped list built earlier, so initCountryGroup has to have run
        // before this.
        adapter = new CountrySelectAdapter(this, groupedCountries);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.rvAreaList.setLayoutManager(layoutManager);
        
        // 设置当前选中的国家代码，用于显示高亮
        adapter.setSelectedTwoLetterCode(twoLetterCountryCode);
        // The adapter is given both the two-letter and the numeric codes of the current selection
        // so it can highlight the chosen row.
        adapter.setSelectedIntCode(intCountryCode);
        
        // 设置点击事件
        adapter.setOnCountrySelectedListener(new CountrySelectAdapter.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(Country country) {
                // 处理国家选择事件
                Intent intent = new Intent();
                // The extra keys are the same ones this screen reads from its launching intent,
                // and the result code passed is 0.
                intent.putExtra("twoLetterCountryCode", country.twoLetterCountryCode);
                intent.putExtra("intCountryCode", country.intCountryCode);
                setResult(0, intent);
                finish();
            }
        });
        
        binding.rvAreaList.setAdapter(adapter);
        
        // 添加滚动监听器，实现字母索引跟随
        binding.rvAreaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible adapter position is mapped back to a group, so headers and
                // country rows both count toward that group.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                updateLetterIndexHighlight(firstVisiblePosition);
            }
        });
    }
    
    /**
     * Finds which group contains the given adapter position by walking the groups and adding each
     * one's header plus its country count, then highlights that group's letter in the side index
     * if it differs from the current one.
     */
    private void updateLetterIndexHighlight(int position) {
        // 如果禁用自动更新，直接返回
        if (!shouldUpdateLetterHighlight) {
            return;
        }
        
        // 检查groupedCountries是否为空或letterPositions是否为空
        if (groupedCountries == null || groupedCountries.isEmpty() || letterPositions == null || letterPositions.isEmpty()) {
            // With no groups there is nothing to match, and the method leaves the highlight
            // unchanged.
            return;
        }
        
        // 根据position找到对应的字母
        int currentPosition = 0;
        int targetPosition = -1;
        
        // 遍历所有分组，找到当前position对应的字母
        for (int i = 0; i < groupedCountries.size(); i++) {
            GroupedCountry group = groupedCountries.get(i);
            // 每个分组占用：1个标题 + n个国家项
            int groupSize = 1 + group.getCountries().size();
            
            // With A holding 3 countries and B holding 2, A covers positions 0–3 and B covers 4–6,
            // so position 5 selects B. A position past the end, or -1, matches no group.
            if (position >= currentPosition && position < currentPosition + groupSize) {
                // 找到对应的分组
                targetPosition = i;
                break;
            }
            
            currentPosition += groupSize;
        }
        
        if (targetPosition != -1) {
            // 根据分组位置找到对应的字母
            GroupedCountry targetGroup = groupedCountries.get(targetPosition);
            String targetLetter = targetGroup.getLetter();
            // A "#" group gives a negative index here ('#' is below 'A'), so the range check below
            // skips it and the highlight stays where it was.
            int letterIndex = targetLetter.charAt(0) - 'A';
            
            // 确保字母索引有效且不超出范围
            if (letterIndex >= 0 && letterIndex < 26) {
                // 只有当字母索引发生变化时才更新高亮
                if (letterIndex != currentLetterIndex) {
                    // 取消之前的高亮
                    if (currentLetterIndex < binding.llAreaIndex.getChildCount()) {
                        TextView oldLetterView = (TextView) binding.llAreaIndex.getChildAt(currentLetterIndex);
                        oldLetterView.setTextColor(getColor(R.color.color_invariant_ffffff));
                    }
                    
                    // 设置新的高亮
                    if (letterIndex < binding.llAreaIndex.getChildCount()) {
                        // currentLetterIndex changes only when the new view exists, so it always
                        // points at a real child.
                        TextView newLetterView = (TextView) binding.llAreaIndex.getChildAt(letterIndex);
                        newLetterView.setTextColor(getColor(R.color.ColorBlue));
                        currentLetterIndex = letterIndex;
                    }
                }
            }
        }
    }
    
    private void initSearchArea() {
        // Focus swaps the views: the search results replace the grouped list and the letter index,
        // and losing focus swaps them back.
        binding.etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    LogUtil.d(TAG, "Search EditText gained focus");
                    binding.svSearchAreaList.setVisibility(View.VISIBLE);
                    binding.rvAreaList.setVisibility(View.GONE);
                    binding.llAreaIndex.setVisibility(View.GONE);
                } else {
                    LogUtil.d(TAG, "Search EditText lost focus");
                    binding.svSearchAreaList.setVisibility(View.GONE);
                    binding.rvAreaList.setVisibility(View.VISIBLE);
                    binding.llAreaIndex.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable leaves the text empty, so the result list is cleared and the
                // clear button is left as it was.
                String searchText = "";
                if(s!=null) {
                    searchText = s.toString();
                    binding.ivClean.setVisibility(searchText.isEmpty()? View.GONE : View.VISIBLE);
                }
                // Every edit rebuilds the result list from scratch.
                updateSearchArea(searchText);
            }
        });
        binding.ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs afterTextChanged, which clears the results; dropping
                // focus then brings back the grouped list.
                binding.etSearch.setText("");
                binding.etSearch.clearFocus();
            }
        });
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白区域，清除搜索框焦点
                if(binding.etSearch.getText().toString().isEmpty() && binding.etSearch.isFocused()) {
                    // A tap on the root drops focus only when the search box is empty and focused,
                    // so typed text keeps the results visible.
                    LogUtil.d(TAG, "Click outside the search area");
                    binding.etSearch.clearFocus();
                }
            }
        });
    }
    /**
     * Matches the search text as a case-insensitive substring of the name in the current language,
     * using Locale.ROOT for both sides, and shows matches in the order of the shared country list.
     */
    private void updateSearchArea(String searchText) {
        LogUtil.d(TAG, "updateSearchArea: " + searchText);
        // Old results are always removed first, so empty text leaves an empty list.
        binding.llSearchAreaList.removeAllViews();
        if(searchText.isEmpty()) {
            return;
        }
        View last = null;
        for (Country country : CountryDefines.getInstance().countryList) {
            String countryName = country.name_en;
            if(language.equals("cn")) {
                countryName = country.name_zh;
            }
            // 名称包含搜索文本即匹配
            if(countryName.toLowerCase(Locale.ROOT).contains(searchText.toLowerCase(Locale.ROOT))) {
                // Inflated against llAreaSearch only for its layout params; the row is added to
                // llSearchAreaList below.
                View view = LayoutInflater.from(this).inflate(R.layout.item_country_group_area, binding.llAreaSearch, false);
                TextView tv = view.findViewById(R.id.txt_select_region);
                tv.setText(countryName);
                
                // 检查是否有选中项
                if(country.twoLetterCountryCode.equals(twoLetterCountryCode) || country.intCountryCode == intCountryCode) {
                    // A row is highlighted when either code matches the current selection, so a
                    // country sharing only the numeric code is marked too.
                    tv.setTextColor(getColor(R.color.ColorBlue));
                    view.findViewById(R.id.iv_select_region).setVisibility(View.VISIBLE);
                }
                
                // 设置点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 处理国家选择事件
                        Intent intent = new Intent();
                        intent.putExtra("twoLetterCountryCode", country.twoLetterCountryCode);
                        intent.putExtra("intCountryCode", country.intCountryCode);
                        setResult(0, intent);
                        finish();
                    }
                });
                binding.llSearchAreaList.addView(view);
                last = view;
            }
        }
        if (last != null) {
            // Only the final match has its bottom divider hidden, so the list ends without a
            // trailing line.
            last.findViewById(R.id.view_line_bottom).setVisibility(View.GONE);
        }
    }
    @Override
    protected int[] bindClickId() {
        // The top bar's back button is the only view registered for click handling.
        return new int[]{R.id.btn_left_common_top_bar};
    }

    @Override
    protected void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            // Closes without calling setResult.
            finish();
        }
    }
    
    // 分组数据类
    public class GroupedCountry {
        /**
         * Letter shown on the group header; "#" for names without an A–Z initial.
         */
        private String letter;
        /**
         * The list built during grouping is stored as given, not copied.
         */
        private List<Country> countries;
        
        public GroupedCountry(String letter, List<Country> countries) {
            this.letter = letter;
            this.countries = countries;
        }
        
        public String getLetter() {
            return letter;
        }
        
        public List<Country> getCountries() {
            return countries;
        }
        
        @Override
        public String toString() {
            return "GroupedCountry{" +
                    "letter='" + letter + '\'' +
                    ", countries=" + countries +
                    '}';
        }
        
    }
}
