package com.valvador.conextsolar.home_screen.home.view.entity;

/**
 * Reply to the site-exists check; status "Success" means the site is known to the cloud.
 */
public class SiteExistVo {

    /**
     * Compare with "Success"; the field is null until it is filled.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
