in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;
uniform mat4 ModelViewMat, ProjMat;
out vec4 color;
out vec2 uv;
flat out ivec2 light;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    color = vec4(Color.rgb, 1.0); // the alpha carries the secondary colour's hue, not opacity
    uv = UV0;
    light = UV2;
}
