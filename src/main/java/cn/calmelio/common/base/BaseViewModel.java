package cn.calmelio.common.base;

/**
 * 视图模型基类：子类以静态方法发请求、把结果转成模型交给回调
 */
public class BaseViewModel
{
}
