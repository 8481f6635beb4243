package com.nordazo.huiyou.Bean;

/**
 * Reply of API.pay, which posts to a caller-given path. Nothing calls it or reads the reply, so
 * no field is kept.
 */
public class PayReturnBean {
}
