// Stand-in for the Skeleton library's screen handle (com.ethanhua:skeleton, not served here).
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
