package com.valvador.conextsolar.login.entity;

/**
 * Body of the push-notification enable reply; callers read only its status.
 */
public class Response {
}
