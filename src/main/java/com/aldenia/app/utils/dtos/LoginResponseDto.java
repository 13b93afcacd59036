package com.aldenia.app.utils.dtos;

/**
 * One login user of a LoginResponseArrayDto page.
 */
public class LoginResponseDto {
}
