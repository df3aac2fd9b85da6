package com.valtefen.kisaan2.net.utils;

public interface OnItemClick {
        void  onClick(String date, String slot);
}
