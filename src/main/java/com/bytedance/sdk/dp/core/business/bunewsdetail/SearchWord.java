/*
 * Holds one word in a mutable public field.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

/**
 * A search word shown under a news detail.
 */
public class SearchWord {

    public String word;

    public SearchWord(String word) {
        this.word = word;
    }
}
