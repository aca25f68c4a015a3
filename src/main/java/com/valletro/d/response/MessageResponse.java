package com.valletro.d.response;

final class MessageResponse extends BaseResponse {
}
