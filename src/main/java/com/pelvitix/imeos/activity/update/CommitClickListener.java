/*
 * Single-method callback fired when the user confirms a commit action.
 */
package com.pelvitix.imeos.activity.update;

public interface CommitClickListener {

    void onCommitClick();
}
