package com.valvador.conextsolar.home_screen.settings.entity;

/**
 * Reply of the cloud logout; callers only wait for it to arrive.
 */
public class LogoutVo {
}
