package com.valletro.d.response;

final class ActionResponse extends BaseResponse {
}
