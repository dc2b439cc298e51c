package com.qmuiteam.qmui.arch;

/**
 * Stand-in for QMUI's arch module, which is not served: an activity that hosts fragments.
 */
public class QMUIFragmentActivity extends QMUIActivity {
}
