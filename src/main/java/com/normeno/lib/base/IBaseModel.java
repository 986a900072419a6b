package com.normeno.lib.base;

public interface IBaseModel {
}
