package kevin.le.smartlamp.data.models

/**
 * 空气净化器模式
 */
enum class PurifierMode {
    /**
     * Declaration order fixes each mode's ordinal; reordering changes those values.
     */
    LOW,      // 低速
    MEDIUM,   // 中速
    HIGH,     // 高速
    TURBO,    // 涡轮
    AUTO,     // 自动
    SLEEP     // 睡眠
}
