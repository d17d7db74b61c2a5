/* Hybris commerce replacement (stubs/): the titles a form offers. */
package com.hybris.mobile.lib.commerce.data.user;

import java.util.List;

public class TitleList {
    private List<Title> titles;

    public List<Title> getTitles() {
        return titles;
    }

    public void setTitles(List<Title> titles) {
        this.titles = titles;
    }
}
