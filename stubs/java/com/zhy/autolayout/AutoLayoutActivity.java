// Stand-in for an auto-layout library's activity base: a plain FragmentActivity.
package com.zhy.autolayout;

/**
 * There is no onCreateView swap of plain layouts for the library's scaling Auto layouts.
 */
public class AutoLayoutActivity extends androidx.fragment.app.FragmentActivity {
}
