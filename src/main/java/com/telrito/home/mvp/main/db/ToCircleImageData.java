package com.telrito.home.mvp.main.db;

/**
 * 发帖/评价时选中的图片，与报修图片 ToRepairImageData 相同
 */
public class ToCircleImageData extends ToRepairImageData {
}
