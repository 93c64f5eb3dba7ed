// Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only, not served): the overlay guides
// that point at views on first use. Only the members the app calls.
package com.app.hubert.guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
