package com.valletro.d.response;

final class ReportResponse extends BaseResponse {
}
