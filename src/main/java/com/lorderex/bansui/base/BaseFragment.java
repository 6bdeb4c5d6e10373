/*
 * Empty subclass of the Fragmentation library's SupportFragment; it adds no members.
 */
package com.lorderex.bansui.base;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {

}
