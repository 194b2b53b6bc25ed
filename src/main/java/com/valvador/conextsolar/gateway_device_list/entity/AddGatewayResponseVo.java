package com.valvador.conextsolar.gateway_device_list.entity;

/**
 * Reply to adding a gateway; only the offline source builds it, as an error.
 */
public class AddGatewayResponseVo {
}
