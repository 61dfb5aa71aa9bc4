package com.ralrenor.control.autoLayout.config;

/**
 * 标记接口
 */
public interface UseLandscape {
}
