// Stand-in for the maker's device framework (com.wellevia.framework.base), which no registry
// serves: only what the SDK calls, written from its callers.
package com.wellevia.framework.base.ad;

public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
