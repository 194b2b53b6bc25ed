package com.valvador.conextsolar.login.entity;

/**
 * Login form contents handed from the view to the presenter.
 */
public class LoginModel {
}
