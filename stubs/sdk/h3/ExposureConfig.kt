// Stand-in for the Bytedance exposure config marker (h3.ExposureConfig).
package h3

interface ExposureConfig
